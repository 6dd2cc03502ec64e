package CalmeNix;

/**
 * Creates the back end's errors.
 */
final class ErrorFactory
{
    private ErrorFactory()
    {
    }

    /**
     * Creates an error with a code name and a formatted message.
     */
    public static ServiceException create(String code, String pattern, Object[] args)
    {
        return new ServiceException(code, ConfigUtil.format(pattern, args));
    }

    /**
     * Creates an error with a numeric code and a formatted message.
     */
    public static ServiceException create(int code, String pattern, Object[] args)
    {
        return createWithCategory(code, ErrorCategory.GENERAL, pattern, args);
    }

    /**
     * Creates an error with a numeric code, a category and a formatted message.
     */
    public static ServiceException createWithCategory(int code, ErrorCategory category, String pattern, Object... args)
    {
        return new ServiceException(String.valueOf(code), code, category, ConfigUtil.format(pattern, args), null);
    }

    /**
     * Returns the throwable as a ServiceException, wrapping it when it is another kind.
     */
    public static ServiceException wrap(Throwable t)
    {
        if (t instanceof ServiceException)
            return (ServiceException) t;
        return new ServiceException(t.getClass().getSimpleName(), 0, ErrorCategory.GENERAL, ConfigUtil.describe(t), t);
    }

    /**
     * Wraps the throwable as a request error with the given code.
     */
    public static RequestException wrap(Throwable t, ErrorCode code)
    {
        return new RequestException(code.name(), code.getCode(), ConfigUtil.describe(t), t);
    }

    /**
     * Builds an error part by part.
     */
    static final class Builder
    {
        private ErrorCategory category = ErrorCategory.GENERAL;
        private int code;
        private String message = "";

        /**
         * Sets the category.
         */
        public Builder setErrorCategory(ErrorCategory category)
        {
            this.category = category;
            return this;
        }

        /**
         * Sets the numeric code.
         */
        public Builder setInternalCode(int code)
        {
            this.code = code;
            return this;
        }


        /**
         * Sets the message from a pattern and its arguments.
         */
        public Builder setMessageTemplate(String pattern, Object... args)
        {
            this.message = ConfigUtil.format(pattern, args);
            return this;
        }


        /**
         * Builds the error.
         */
        public ServiceException build()
        {
            return new ServiceException(String.valueOf(code), code, category, message, null);
        }
    }
}

package CalmeNix;

/**
 * Completes an object's name with the session's current database.
 */
final class NameResolver
{
    private final Session session;

    /**
     * Constructs a resolver for the session.
     */
    public NameResolver(Session session)
    {
        this.session = session;
    }

    /**
     * Returns the key with its schema filled in.
     */
    public AccessKey resolve(AccessKey key)
    {
        if (key.getSchema() != null)
            return key;
        return AccessKey.of(key.getName(), session.hasCurrentDatabase() ? session.getCurrentDatabase() : "INFORMATION_SCHEMA");
    }
}

/*
 * Implements a TEXT_ENCODE function that encodes a string into bytes through TextEncoder, using
 * the charset named by its second argument.
 */
package CalmeNix;

import java.nio.charset.Charset;

/**
 * A TEXT_ENCODE implementation.
 */
public class TextEncodeFunction extends AbstractFunction {

    public TextEncodeFunction() {
        super("TEXT_ENCODE", -3, 2, 2);
    }

    @Override
    public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
        checkArguments(args);

        // A null text or a null charset gives an empty byte array, not null.
        if (isNull(args[0]) || isNull(args[1])) {
            return new byte[0];
        }
        if (!(args[0] instanceof String)) {
            throw ErrorFactory.wrap(new ErrorFactory.Builder()
                    .setInternalCode(327684)
                    .setMessageTemplate("TEXT_ENCODE requires a String as the first input.")
                    .build());
        }
        // A charset name given as char[] is turned into a String before the type check.
        if (args[1] instanceof char[]) {
            args[1] = new String((char[])args[1]);
        }
        if (!(args[1] instanceof String)) {
            throw  ErrorFactory.wrap(new ErrorFactory.Builder()
                    .setInternalCode(327684)
                    .setMessageTemplate("TEXT_ENCODE requires a Charset name as the second input.")
                    .build());
        }
        // Charset.forName throws for an illegal or unsupported charset name.
        Charset charset = Charset.forName((String) args[1]);
        return new TextEncoder().encode(args[0], charset, new byte[0]);
    }
}

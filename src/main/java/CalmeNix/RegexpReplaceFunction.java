/*
 * Implements a REGEXP_REPLACE function. It reads the source text and the pattern, plus up to four
 * optional arguments, then converts the replacement into java.util.regex syntax and the match type
 * into Pattern flags. It then rewrites either every match or only a chosen one, starting at a
 * 1-based position. evaluate drives the work and calls convertReplacement and parseFlags only when
 * their arguments are present and non-null.
 */
package CalmeNix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A REGEXP_REPLACE implementation.
 */
public class RegexpReplaceFunction extends AbstractFunction {
    
    public RegexpReplaceFunction() {
        super("REGEXP_REPLACE", 12, 2, 6);
    }

    /**
     * Evaluates the REGEXP_REPLACE function.
     */
    @Override
    public Object evaluate(EvalContext ctx, Object[] args) throws Exception {
        checkArguments(args);
        
        String str = ConfigUtil.normalize(ValueUtils.asString(args[0], null));
        String pattern = ValueUtils.asString(args[1], null);
        // An empty source or pattern yields null rather than the unchanged text, and it does so
        // before any optional argument is read or checked.
        if (ConfigUtil.isEmpty(str) || ConfigUtil.isEmpty(pattern)) {
            return null;
        }
        
        // These defaults apply when an optional argument is absent or null: an empty replacement
        // deletes matches, position 1 is the start of the string, occurrence 0 means replace every
        // match, and no flags means case-sensitive matching.
        String replacement = "";
        int position = 1;
        int occurrence = 0;
        int flags = 0;
        
        int argCount = args.length;
        
        if (argCount > 2 && !isNull(args[2])) {
            replacement = convertReplacement(ValueUtils.asString(args[2], ""));
        }
        
        if (argCount > 3 && !isNull(args[3])) {
            position = ValueUtils.asInt(args[3], 1);
        }
        
        if (argCount > 4 && !isNull(args[4])) {
            occurrence = ValueUtils.asInt(args[4], 0);
        }
        
        if (argCount > 5 && !isNull(args[5])) {
            String matchType = ValueUtils.asString(args[5], "c");
            flags = parseFlags(matchType);
        }
        
        StringBuffer sb = new StringBuffer();
        // Position is 1-based and may point one past the end. For "abc", 4 is allowed and leaves
        // nothing to search, while 0 or 5 throws.
        if (position < 1 || position - 1 > str.length()) {
            throw ErrorFactory.create("Function",
                ConfigUtil.localize("Position is out of range for the expression."), new Object[0]);
        }
        // The skipped prefix is copied to the output first so it survives unchanged. For "abcdef"
        // with position 3, "ab" is kept and only "cdef" is searched.
        if (position > 1) {
            sb.append(str, 0, position - 1);
            str = str.substring(position - 1);
        }
        
        Pattern p = Pattern.compile(pattern, flags);
        Matcher m = p.matcher(str);
        int count = 0;
        
        // Each match is counted. Matches other than the chosen occurrence are written back as
        // quoted literal text, so a $ or backslash inside the matched text is not read as a group
        // reference. With occurrence 2, pattern "a" and source "a1a2a3", only the second "a" is
        // replaced.
        while (m.find()) {
            count++;
            if (occurrence == 0 || count == occurrence) {
                m.appendReplacement(sb, replacement);
                if (occurrence > 0) {
                    // Once the chosen occurrence is replaced the loop stops, and appendTail then
                    // copies everything after it untouched.
                    break; 
                }
            } else {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group()));
            }
        }
        
        m.appendTail(sb);
        
        return sb.toString();
    }
    
    /**
     * Converts a replacement string to Java regex replacement format.
     * 
     * @param replacement the replacement string to convert.
     * 
     * @return the converted replacement string.
     */
    private String convertReplacement(String replacement) {
        // Backslash escapes are rewritten into java.util.regex replacement syntax. \t, \n and \r
        // become the control characters, \0 to \9 become $0 to $9 group references, \\ stays one
        // literal backslash, and a backslash before any other character is kept literally. A bare
        // $ is escaped so it is not read as a group reference.
        if (ConfigUtil.isEmpty(replacement)) {
            return replacement;
        }
        
        StringBuilder result = new StringBuilder();
        int len = replacement.length();
        
        for (int i = 0; i < len; i++) {
            char c = replacement.charAt(i);
            
            // A raw character with code 1 to 9 is also taken as a group reference, so code 2
            // becomes $2.
            if (c >= 1 && c <= 9) {
                result.append('$').append((char)(c + '0'));
            } else if (c == '\\' && i + 1 < len) {
                char next = replacement.charAt(i + 1);
                switch (next) {
                    case 't':
                        result.append('\t');
                        i++;
                        break;
                    case 'n':
                        result.append('\n');
                        i++;
                        break;
                    case 'r':
                        result.append('\r');
                        i++;
                        break;
                    case '0': case '1': case '2': case '3': case '4':
                    case '5': case '6': case '7': case '8': case '9':
                        result.append('$').append(next);
                        i++;
                        break;
                    case '\\':
                        result.append("\\\\");
                        i++;
                        break;
                    default:
                        result.append("\\\\").append(next);
                        i++;
                        break;
                }
            } else if (c == '$') {
                result.append("\\$");
            } else {
                result.append(c);
            }
        }
        
        return result.toString();
    }

    /**
     * Parses match type string into {@code Pattern} flags.
     */
    private int parseFlags(String matchType) throws ServiceException {
        if (matchType == null) {
            return 0;
        }
        
        int flags = 0;
        
        // Characters are applied left to right, so a later 'c' cancels an earlier 'i': "ic" gives
        // case-sensitive matching and "ci" gives case-insensitive matching. Any character outside
        // c, i, m, n and x throws.
        for (int i = 0; i < matchType.length(); i++) {
            char c = matchType.charAt(i);
            switch (c) {
            
                // Case-sensitive matching clears an earlier 'i'.
                case 'c':
                    flags &= ~Pattern.CASE_INSENSITIVE;
                    break;
                
                // Enable case-insensitive matching.
                case 'i':
                    flags |= Pattern.CASE_INSENSITIVE;
                    break;
                
                // Enable multiline mode.
                case 'm':
                    flags |= Pattern.MULTILINE;
                    break;
            
                // Allow whitespace and embedded comments.
                case 'x':
                    flags |= Pattern.COMMENTS;
                    break;
                
                // Let '.' match line terminators.
                case 'n':
                    flags |= Pattern.DOTALL;
                    break;
            
                default:
                    throw ErrorFactory.create(
                        "Function",
                        ConfigUtil.format(
                            "Invalid match type character: '{0}'. " +
                            "Valid characters are 'c', 'i', 'm', 'n', 'x'.",
                            new Object[] { String.valueOf(c) }
                        ),
                        new Object[0]
                    );
            }
        }
        
        return flags;
    }
}

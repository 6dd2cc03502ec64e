package CalmeNix;

import java.util.Set;

/**
 * Tells whether a user may read an object under one access rule.
 */
final class PermissionChecker
{
    private final Set<String> rule;

    private PermissionChecker(Set<String> rule)
    {
        this.rule = rule;
    }

    /**
     * Returns a checker for the rule found in the rules; a null rule allows no one.
     */
    public static PermissionChecker forRule(Permissions rules, Set<String> rule)
    {
        return new PermissionChecker(rule);
    }

    /**
     * Returns whether the user may read the object; a statement that names no object needs no rule.
     */
    public boolean isAllowed(String user, String objectName)
    {
        return objectName == null || (rule != null && (rule.contains(user) || rule.contains("*")));
    }
}

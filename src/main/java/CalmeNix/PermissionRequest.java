package CalmeNix;

/**
 * A command that needs a permission: its description and the privilege it needs.
 */
final class PermissionRequest
{
    private final String name;
    private final CommandType privilege;

    /**
     * Constructs the request.
     */
    public PermissionRequest(String name, CommandType privilege)
    {
        this.name = name;
        this.privilege = privilege;
    }

    /**
     * Returns the description of the command.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the privilege the command needs.
     */
    public CommandType getPrivilege()
    {
        return privilege;
    }
}

/*
 * Serves a field-list command by resolving the schema from the session login and checking that the
 * user holds the privilege a COM_FIELD_LIST request needs on that schema. If the check fails it
 * returns an access-denied error result; otherwise it builds the field list for the named table.
 */
package CalmeNix;

final class FieldListCommand extends AbstractDatabaseQuery
{
	public FieldListCommand(Session session, QueryContext context)
	{
		super(session, context);
	}
	
	@Override
	public CommandResult execute(ClientPacket rc) throws Exception 
	{
		queryContext.log(2, session.getSessionId(), ClientPacket.commandName(rc.getCommand()) + " " + rc.getArgument());
		// With no database selected on the login, the schema falls back to INFORMATION_SCHEMA, so
		// both the permission check and the table map lookup use that schema.
		String schemaName = session.getLogin().database != null ? session.getLogin().database.getName() : "INFORMATION_SCHEMA";
	    String tableName = rc.getArgument();
	    
	    PermissionRequest request = new PermissionRequest("COM_FIELD_LIST " + rc.getArgument(), CommandType.COM_FIELD_LIST);
	    Permissions permissions = Permissions.of(session.getServer().catalog, session.getServer().catalog.getDatabase(schemaName));
	    if (!permissions.isGranted(session.getLogin().user.getName(), request.getPrivilege()))
		{
			String message = ConfigUtil.format("Access denied for user '{0}'@'{1}'. {2}", new Object[]{session.getLogin().user.getName(), session.getLogin().user.getHost(), ConfigUtil.format("The user {0} does not have the permission for {1}", new Object[]{session.getLogin().user.getName(), request.getName()})});
			queryContext.log(0, session.getSessionId(), message);
			return new ErrorResult(session, ErrorCode.ACCESS_DENIED.withMessage(message));
		}
		
		FieldListBuilder builder = new FieldListBuilder(session);
		builder.setSchema(schemaName);
	    builder.setTable(tableName);
	    builder.setTables(session.getCatalog().getDatabase(schemaName).getTableMap());
	    return new FieldListResult(session, (FieldList) builder.build());
	}

}

package CalmeNix;

final class FieldListCommand extends AbstractDatabaseQuery
{
	public FieldListCommand(ServerSession session, CommandContext context)
	{
		super(session, context);
	}
	
	@Override
	public CommandResult execute(ClientPacket rc) throws Exception 
	{
		queryContext.log(2, session.getLogId(), ClientPacket.commandName(rc.getCommand()) + " " + rc.getArgument());
		String schemaName = session.getContext().database != null ? session.getContext().database.getName() : "INFORMATION_SCHEMA";
	    String tn = rc.getArgument();
	    
	    PermissionRequest dbName = new PermissionRequest("COM_FIELD_LIST " + rc.getArgument(), CommandType.COM_FIELD_LIST);
	    Permissions schema = Permissions.of(session.getServer().catalog, session.getServer().catalog.getSchema(schemaName));
	    if (!schema.isGranted(session.getContext().user.getName(), dbName.getPrivilege()))
		{
			String s = ConfigUtil.format("Access denied for user '{0}'@'{1}'. {2}", new Object[]{session.getContext().user.getName(), session.getContext().user.getHost(), ConfigUtil.format("The user {0} does not have the permission for {1}", new Object[]{session.getContext().user.getName(), dbName.getName()})});
			queryContext.log(0, session.getLogId(), s);
			return new ErrorResult(session, ErrorCode.ACCESS_DENIED.withMessage(s));
		}
		
		FieldListBuilder builder = new FieldListBuilder(session);
		builder.setSchema(schemaName);
	    builder.setTable(tn);
	    builder.setTables(session.getCatalogCache().lookup(schemaName).getTableMap());
	    return new FieldListResult(session, (FieldList) builder.build());
	}

}

package CalmeNix;

import java.util.ArrayList;
import java.util.List;

/** What a plan, rule or visitor runs with. */
class Environment
{
    /** The statement planned. */
    public final SqlStatement statement;
    /** The scope the statement is read in. */
    public final Scope scope;
    /** The errors the rules and visitors met, collected rather than thrown. */
    public final List<Exception> errors = new ArrayList<>();
    /** The client's session. */
    public Session session;
    /** The provider of the database the statement names; null when it names no table. */
    public DatabaseProvider provider;
    /** The result a plan step computed here, or null. */
    public ResultSpec result;
    /** A copy of the statement as written, kept when it is turned into a schema-only request. */
    public SqlStatement original;

    private Environment(SqlStatement statement)
    {
        this.statement = statement;
        this.scope = new Scope(this);
    }

    /** Returns a new environment for a statement. */
    public static Environment forStatement(SqlStatement statement)
    {
        return new Environment(statement);
    }

    /** Returns the metadata of the provider's database, or null when the provider gives none. */
    public MetadataProvider getMetadata()
    {
        return provider instanceof MetadataProvider m ? m : null;
    }

    /** Writes a line to the server's log under the session's id. */
    public void log(int level, String text)
    {
        QueryContext.current().log(level, session == null ? 0 : session.getSessionId(), text);
    }
}

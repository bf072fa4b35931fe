/*
 * Interface for a builder that takes connection settings through one setter per field and produces
 * a DatabaseConnection from create, with usesDomain reporting whether the domain setting applies.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.new_connection;

import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;

public interface SqlConnectionBuilderWrapper {
    public void connectionName(String connectionName);

    public void database(String database);
    public void domain(String domain);

    public boolean usesDomain();

    public void username(String username);

    public void password(String password);
    public void serverName(String serverName);

    public void port(int port);
    public void instanceName(String instanceName);

    /**
     * Returns the resulting connection; the setters above take no part in building it until this
     * is called.
     */
    DatabaseConnection create();
}

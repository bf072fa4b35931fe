/*
 * Adapts the wizard's setters to the SqlServerConnectionBuilder the profile hands out in the
 * constructor. Each setter forwards at once, so values gather in that one builder until create.
 * Only the domain is also kept here, so usesDomain can answer without asking the builder.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.new_connection;

import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.Profile;
import org.bitbucket.ralbefen.star_schema_commander.core.SqlServerConnectionBuilder;

/**
 * Hands the settings to a SqlServerConnectionBuilder. A blank value is passed on as not set.
 */
public class SqlServerConnectionBuilderWrapper implements SqlConnectionBuilderWrapper {
    private final SqlServerConnectionBuilder builder;
    private String domain;

    public SqlServerConnectionBuilderWrapper(Profile profile) {
        builder = profile.newSqlServerConnection();
    }

    /**
     * Example: "  db " becomes "db", while "   " or null becomes null.
     */
    private static String valueOrNull(String value) {
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public void connectionName(String connectionName) {
        builder.name(valueOrNull(connectionName));
    }

    public void database(String database) {
        builder.database(valueOrNull(database));
    }

    public void domain(String domain) {
        // The normalised value is kept, so a blank domain leaves usesDomain false.
        this.domain = valueOrNull(domain);
        builder.domain(this.domain);
    }

    public boolean usesDomain() {
        return domain != null;
    }

    public void username(String username) {
        builder.username(valueOrNull(username));
    }

    public void password(String password) {
        builder.password(valueOrNull(password));
    }

    public void serverName(String serverName) {
        builder.serverName(valueOrNull(serverName));
    }

    /**
     * The port is passed as given; it has no blank handling because the caller already parsed it
     * to an int.
     */
    public void port(int port) {
        builder.port(port);
    }

    public void instanceName(String instanceName) {
        builder.instanceName(valueOrNull(instanceName));
    }

    /**
     * Repeated calls reuse the same builder with whatever values were set last, so each retry
     * starts from the previous attempt's values.
     */
    public DatabaseConnection create() {
        return builder.create();
    }
}

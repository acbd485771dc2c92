// Replacement for a small MySQL helper library (not the real one): opens a JDBC connection through the served driver.
package com.huskehhh.mysql.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQL {
    private final String hostName;
    private final String port;
    private final String database;
    private final String user;
    private final String password;

    public MySQL(String hostName, String port, String database, String user, String password) {
        this.hostName = hostName;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
    }

    /** Throws SQLException when no server answers. */
    public Connection openConnection() throws SQLException, ClassNotFoundException {
        Class.forName("com.mysql.cj.jdbc.Driver");
        return DriverManager.getConnection("jdbc:mysql://" + hostName + ":" + port + "/" + database, user, password);
    }
}

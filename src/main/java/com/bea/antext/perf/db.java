/*
 * Holds one JDBC connection in a static field shared by every task in the JVM. open registers the
 * Oracle driver and connects only while the field is null; later calls return the cached
 * connection and ignore their arguments. setConn replaces the connection, so passing null makes
 * the next open reconnect.
 */
package com.bea.antext.perf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleDriver;

public class db
{

    private static Connection conn = null;
    public static void setConn(Connection in)
    {
        conn = in;
    }
    public static Connection getConn()
    {
        return conn;
    }


    static Connection open(String url, String user, String password, boolean debug)
            throws SQLException {
       
        if (conn == null) {
            if (debug)
                System.out.println(user);
            if (debug)                    
                System.out.println(url);

            DriverManager.registerDriver(new OracleDriver());
            setConn(DriverManager.getConnection(url,user,password));
            if (debug)
                System.out.println("opened new connection");
            return conn;
         } else {
            if (debug)
                System.out.println("recyled db connection");
            return conn;
        }
    }

}

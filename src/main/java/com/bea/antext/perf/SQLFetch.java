/*
 * Runs one SELECT built from Ant attributes and copies every returned row into numbered Ant
 * properties. execute parses selectColumns into parallel field and type arrays, hands the column,
 * table and where sets to BuildQuery.standardBuild, then walks the ResultSet and converts each
 * field by its declared type. Properties are named prefix.field.row, with rows counted from 0, and
 * prefix.__ROWS__ holds the row count. The connection comes from db.open and is shared with the
 * other tasks.
 */
package com.bea.antext.perf;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.LinkedHashSet;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SQLFetch extends Task
{
    /*
        SQLFetch( 
            fromTableName = oe_order_headers_all
            whereClause = header_id = '14035'
            selectColumns=(header_id:int,ordered_date:string) 
            debug = true
            prefix = Context.MyOrder 
        )
    */
    static final int NOTFOUND = -1;
    /**
     * These are the codes Enumify returns for the type names; NOTFOUND marks a type name that is
     * not in the list.
     */
    static final int INT = 0; 
    static final int STRING =1;
    static final int DATE = 2; 
    static final int FLOAT = 3; 

    /**
     * Format is name:type pairs separated by commas, where type is int, string, date or float; the
     * surrounding parentheses are optional because they are stripped.
     */
    private String selectColumns= null;
    public void setSelectColumns(String in){
        selectColumns = in;
    }
    public String getSelectColumns(){
        return selectColumns;
    }

    private String fromTableName= null;
    public void setFromTableName(String in){
        fromTableName= in;
    }
    public String getFromTableName(){
        return fromTableName;
    }

    /**
     * Passed whole as a single condition; leaving it unset passes null to the query builder rather
     * than an empty set.
     */
    private String whereClause= null;
    public void setWhereClause(String in){
        whereClause = in;
    }
    public String getWhereClause(){
        return whereClause;
    }

    /**
     * Starts the name of every property this task sets; if it is left unset, the names begin with
     * the text null.
     */
    private String prefix= null;
    public void setPrefix(String in){
        prefix = in;
    }
    public String getPrefix(){
        return prefix;
    }


    private boolean debug = false;
    public void setDebug(boolean in){
        debug = in;
    }
    public boolean getDebug(){
        return this.debug;
    }

    private String user = null;
    public void setUser(String in){
        user = in;
    }
    public String getUser(){
        return this.user;
    }
    
    private String password = null;
    public void setPassword(String in){
        password = in;
    }
    public String getPassword(){
        return this.password;
    }
    
    private String url = null;
    public void setUrl(String in){
        url = in;
    }
    public String getUrl(){
        return this.url;
    }
    private String driver = null;
    public void setDriver(String in){
        driver = in;
    }
    public String getDriver(){
        return this.driver;
    }

    /**
     * Example: prefix Context.MyOrder, field header_id and row 0 give Context.MyOrder.header_id.0.
     */
    static String formattedPropertyName(String prefix, String field, int number) {
        return prefix+"."+field+"."+number;
    }

    public void execute() throws BuildException  {
        try {

            Connection conn = db.open(this.getUrl(),this.getUser(),this.getPassword(),debug);

            // LinkedHashSet keeps the select order as written and drops a repeated column, while
            // fields and types still hold every entry.
            LinkedHashSet SelectColumns = new LinkedHashSet();
            HashSet FromClauseTables = new HashSet();
            HashSet WhereClause  = new HashSet();
            String query  = null;

            String [] fieldList = this.selectColumns.split(",");
            String [] fields = new String[fieldList.length];
            String[] types  = new String[fieldList.length];
            for (int i = 0; i < fieldList.length; i++) {
                // For "(header_id:int,ordered_date:string)", the comma split gives
                // "(header_id:int" and "ordered_date:string)". Stripping parentheses and splitting
                // on the colon then yields header_id/int and ordered_date/string. A spec without a
                // colon throws ArrayIndexOutOfBoundsException, and spaces are kept, so " int"
                // later matches no type.
                String fieldSpec = fieldList[i].replaceAll("[()]","");
                String[] fieldDescription = fieldSpec.split(":");
                fields[i] = fieldDescription[0];
                types[i] = fieldDescription[1];
                SelectColumns.add(fields[i]);
            }
    
            FromClauseTables.add(this.fromTableName);
            if (whereClause != null) {
                WhereClause.add(this.whereClause);
            } else {
                WhereClause = null;
            }
            
            query =  BuildQuery.standardBuild(SelectColumns, FromClauseTables, WhereClause,
                        null, null, null);

            Statement stmt = conn.createStatement();
            ResultSet rs = null;
            if (debug)
                System.out.println(query);

            rs = stmt.executeQuery(query);
        
            // The arrays are parallel, so enumList[i] maps to intList[i]; Enumify matches the
            // names exactly and is case-sensitive.
            String[] enumList = new String[] {"int","string", "date","float"};
            int[] intList = new int[] {INT, STRING, DATE, FLOAT};
            int numRecords = 0;
            while (rs.next()) {
                for (int i = 0; i < fieldList.length; i++) {
                    switch (StringUtil.Enumify(types[i],enumList,intList, NOTFOUND)) {
                        case INT:
                            // Columns are fetched by the upper-cased field name, and getInt gives
                            // 0 for SQL NULL.
                            Integer intResult = new Integer(rs.getInt(fields[i].toUpperCase())); 
                            if (debug) 
                                System.out.println("setting "+formattedPropertyName(prefix, fields[i], 
                                    numRecords)+" to "+intResult.toString());
                            target.getProject().setProperty(formattedPropertyName(prefix, fields[i], 
                                numRecords),intResult.toString());
                            break;
                        case STRING:
                            // nullPrint turns SQL NULL into an empty string.
                            String stringResult = new String(StringUtil.nullPrint(rs.getString(fields[i].toUpperCase())));
                            if (debug) 
                                System.out.println("setting "+formattedPropertyName(prefix, fields[i],
                                    numRecords)+" to "+stringResult);
                            target.getProject().setProperty(formattedPropertyName(prefix, fields[i], numRecords),
                                stringResult);
                            break;
                        case FLOAT:
                            Float floatResult = new Float(rs.getFloat(fields[i].toUpperCase()));
                            if (debug) 
                                System.out.println("setting "+formattedPropertyName(prefix, fields[i],
                                    numRecords)+" to "+floatResult.toString());
                            target.getProject().setProperty(formattedPropertyName(prefix, fields[i], numRecords),
                                floatResult.toString());
                            break;
                        case DATE:
                            Date dateResult = rs.getDate(fields[i].toUpperCase());
                            // A null date becomes an empty string; otherwise
                            // java.sql.Date.toString gives the yyyy-mm-dd form.
                            String dateString = (dateResult == null) ? "" : dateResult.toString();
                            if (debug) 
                                System.out.println("setting "+formattedPropertyName(prefix, fields[i],
                                    numRecords)+" to "+dateString);
                            target.getProject().setProperty(formattedPropertyName(prefix, fields[i], numRecords),
                                dateString);
                            break;
                        default:
                            // An unknown type throws only when debug is on; otherwise that field
                            // sets no property and the rest of the row is still processed.
                            if (debug) 
                                throw new Exception("never heard of type "+types[i]);                                
                    
                    }
                }
                numRecords++;
            }
            // Set even when no rows come back, to 0, so callers can read indexes 0 through
            // __ROWS__ minus 1.
            target.getProject().setProperty(prefix+".__ROWS__",new Integer(numRecords).toString());
                
        } catch (Exception e) {
            // The exception is reduced to its message, so a parse error and an SQL error look
            // alike to the build.
            throw new BuildException(e.getMessage());
        }
    
    }
}

/*
 * Pulls summary figures for one load-test run out of a results database and publishes each one as
 * an Ant property whose name comes from the task's attributes. execute opens the shared connection
 * from db.open, then runs a fixed sequence of single-value queries through one Statement, each
 * filtered by taskId. doQuery and doQueryFloat run one query, read the VAL column of the first row
 * and set the named property; when no row comes back, no property is set. Later steps read earlier
 * results back out of the project, so the order matters: the measured time, bucket size and
 * table-name suffix all feed the throughput and user-count queries.
 */
package com.bea.antext.perf;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class FetchLRResults extends Task
{
    /* ----------  Task Attribute Elements ---------- */
    private String msrtTransactionName = null;
    /**
     * The transaction name is matched against both rampup_summary.transaction_name and
     * avg_response_time.event_name, and is spliced inside single quotes.
     */
    public void setMsrtTransactionName(String in){
        msrtTransactionName = in;
    }
    public String getMsrtTransactionName(){
        return this.msrtTransactionName;
    }

    private String numUsersAtMsrtProperty = null;
    public void setNumUsersAtMsrtProperty(String in){
        numUsersAtMsrtProperty = in;
    }
    public String getNumUsersAtMsrtProperty(){
        return this.numUsersAtMsrtProperty;
    }
    private String throuputAtMsrtProperty = null;
    public void setThrouputAtMsrtProperty(String in){
        throuputAtMsrtProperty = in;
    }
    public String getThrouputAtMsrtProperty(){
        return this.throuputAtMsrtProperty;
    }
    private String msrtTimeProperty = null;
    public void setMsrtTimeProperty(String in){
        msrtTimeProperty = in;
    }
    public String getMsrtTimeProperty(){
        return this.msrtTimeProperty;
    }

    /**
     * The threshold is spliced unquoted into the response-time comparison, so it must be numeric
     * text such as 2.5.
     */
    private String msrtRepsonseTime = null;
    public void setMsrtRepsonseTime(String in){
        msrtRepsonseTime = in;
    }
    public String getMsrtRepsonseTime(){
        return this.msrtRepsonseTime;
    }

    private String sessionXferProperty = null;
    public void setSessionXferProperty(String in){
        sessionXferProperty = in;
    }
    public String getSessionXferProperty(){
        return this.sessionXferProperty;
    }

    private String sessionDistributionProperty = null;
    public void setSessionDistributionProperty(String in){
        sessionDistributionProperty = in;
    }
    public String getSessionDistributionProperty(){
        return this.sessionDistributionProperty;
    }


    private String numFailuresProperty = null;
    public void setNumFailuresProperty(String in){
        numFailuresProperty = in;
    }
    public String getNumFailuresProperty(){
        return this.numFailuresProperty;
    }



    private String numErrorsProperty = null;
    public void setNumErrorsProperty(String in){
        numErrorsProperty = in;
    }
    public String getNumErrorsProperty(){
        return this.numErrorsProperty;
    }

    /**
     * Identifies the run and is spliced unquoted into every query, so it must be text the database
     * reads as a number.
     */
    private String taskId = null;
    public void setTaskId(String in){
        taskId = in;
    }
    public String getTaskId(){
        return this.taskId;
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
     * Reads only the first row and writes the value with Float.toString, so a VAL of 0.5 becomes
     * the property text "0.5".
     */
    private void doQueryFloat(Statement stmt, ResultSet rs, 
                         String query, String property) throws Exception
    {
        if (debug)
            System.out.println(query);

        rs = stmt.executeQuery(query);
        
        if (rs.next()) {
            Float val = new Float(rs.getFloat("VAL"));
            target.getProject().setProperty(property,val.toString());
        }
    }
        
    private void doQuery(Statement stmt, ResultSet rs, 
                         String query, String property) throws Exception
    {
        if (debug)
            System.out.println(query);

        rs = stmt.executeQuery(query);
        
        if (rs.next()) {
            // getInt returns 0 for SQL NULL, so an aggregate such as min over no rows still sets
            // the property, to "0".
            Long val = new Long(rs.getInt("VAL"));
            target.getProject().setProperty(property,Long.toString(val.longValue()));
        }
    }
        

    public void execute() throws BuildException  {

        try {

            Connection conn = db.open(this.getUrl(),this.getUser(),this.getPassword(),debug);

            String query  = null;
            // One Statement serves every query; under JDBC each executeQuery closes the previous
            // ResultSet, so each result has to be read before the next query runs.
            Statement stmt = conn.createStatement();
            ResultSet rs = null;

            // QUERY: 1  look for errors
            // -- # of errors
            query = "select count(*) val from error_v where task_id = "+this.taskId;
            // count(*) always returns one row, so this property is always set, to 0 when the view
            // holds nothing for the task.
            doQuery(stmt, rs, query, this.numErrorsProperty);


            // -- look for failures
            query = "select count(*) val from failure_v where task_id = "+this.taskId;
            doQuery(stmt, rs, query, this.numFailuresProperty);

           // -- what was session distribution
            query = "select distribution val from session_dist_v where task_id = "+this.taskId;
            // The distribution is read as a float, unlike the counts around it.
            doQueryFloat(stmt, rs, query, this.sessionDistributionProperty);

            // -- how many times was the session transfered
            query = "select redo_events val from session_redo_summary where task_id = "+this.taskId;
            doQuery(stmt, rs, query, this.sessionXferProperty);

            // -- at what point was the target response time seen
            query =  "select min(bucket_start_time) val from avg_response_time " +
                        "where bucket_start_time > (select end_rampup_secs from rampup_summary " +
                                                    "where task_id = "+this.taskId+
                                                    " and transaction_name = '"+this.msrtTransactionName+"') " +
                        " and event_name = '"+this.msrtTransactionName+"'" +
                        " and response_time > "+this.msrtRepsonseTime+
                        " and task_id = "+this.taskId;
            // Finds the earliest bucket after ramp-up whose average response time exceeds the
            // threshold. Example: end_rampup_secs 300, buckets at 310 averaging 1.2 and 320
            // averaging 2.5, threshold 2, gives 320. If no bucket qualifies, min is NULL and the
            // property becomes 0.
            doQuery(stmt, rs, query, this.msrtTimeProperty);
            // The time is read back from the project rather than kept from the query, and is
            // spliced into both queries below.
            String msrtTime = target.getProject().getProperty(this.msrtTimeProperty);

            // -- determine what the bucket size was
            query = "select to_number(value) val from task_context where tag = 'Bucket_Size' and task_id = "+this.taskId;
            // Stored under the fixed property name Bucket_Size, so it becomes visible to the rest
            // of the build as well.
            doQuery(stmt, rs, query, "Bucket_Size");
            String Bucket_Size = target.getProject().getProperty("Bucket_Size");

            // -- determine the DB name
            query = "select value val from task_context where tag = 'LRA_Fixed_DBName' and task_id = "+this.taskId;
            // Read as text with getString, since the value is a table-name suffix rather than a
            // number.
            rs = stmt.executeQuery(query);
            // If no row exists, this stays null and the table names below are built from that
            // value.
            String LRA_Fixed_DBName = null;
            if (rs.next()) {
                LRA_Fixed_DBName = new String(rs.getString("VAL"));
                target.getProject().setProperty("LRA_Fixed_DBName",LRA_Fixed_DBName);
            }


            // -- determine throughput at the time of the response time
            query = 
              "select \tfloor(avg(value) + .5) val " +
              "from \twebevent_meter_"+LRA_Fixed_DBName+" wm, " +
              "\tevent_map_"+LRA_Fixed_DBName+" em " +
              "where \twm.event_id = em.event_id " +
              "and\tevent_name = 'Throughput' " +
              "and\tend_time >= "+msrtTime+" " +
              "and end_time < ("+msrtTime+" + "+Bucket_Size+")"; //need to correct for sample bounds
            // Averages the Throughput meter over one bucket starting at msrtTime and rounds to the
            // nearest whole number. With msrtTime 320 and Bucket_Size 10, rows ending from 320 up
            // to but not including 330 are averaged, and an average of 41.5 yields 42.
            doQuery(stmt, rs, query, this.throuputAtMsrtProperty);


            // -- determine the number of users running at the time of the response time
                query = 
                  "select \tcount(vuser_id) val " +
                  "from \tvuserevent_meter_"+LRA_Fixed_DBName+" vm,  " +
                  "\t        vuserstatus_"+LRA_Fixed_DBName+" vs  " +
                  "where \tvm.vuser_status_id = vs.vuser_status_id  " +
                  "and \tvuser_status_name = 'Run'  " +
                  "and \tend_time <= "+msrtTime;
            // Counts rows with a non-null vuser_id whose status is Run and that ended at or before
            // msrtTime; the count is not distinct, so a user with several rows counts several
            // times.
            doQuery(stmt, rs, query, this.numUsersAtMsrtProperty);

        } catch (Exception e) {
            // Any failure ends the task with a BuildException that carries only the original
            // message; properties set by earlier steps remain set.
            throw new BuildException(e.getMessage());
        }
    }
}

/*
 * Waits until a task row in the database reaches a goal status, reports failure, or runs past a
 * deadline. execute parses the timeout and poll interval, both in seconds, clears the results and
 * error-message properties, then loops. On each pass it queries the status, publishes it, and
 * returns on the goal or on "failed"; otherwise it checks the deadline and sleeps. Callers tell
 * the outcomes apart through the two properties, and the connection comes from the shared db.open
 * cache.
 */
package com.bea.antext.perf;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class PollTask extends Task
{
    private String url = null;
    public void setUrl(String in){
        url = in;
    }
    public String getUrl(){
        return this.url;
    }
        
    private String password = null;
    public void setPassword(String in){
        password = in;
    }
    public String getPassword(){
        return this.password;
    }

    private String user = null;
    public void setUser(String in){
        user = in;
    }
    public String getUser(){
        return this.user;
    }

    private boolean debug = false;
    public void setDebug(boolean in){
        debug = in;
    }
    public boolean getDebug(){
        return this.debug;
    }

    private String goalState = null;
    public void setGoalState(String in){
        goalState = in;
    }
    public String getGoalState(){
        return this.goalState;
    }


    private String pollInterval = null;
    public void setPollInterval(String in){
        pollInterval = in;
    }
    public String getPollInterval(){
        return this.pollInterval;
    }

    private String timeout = null;
    public void setTimeout(String in){
        timeout = in;
    }
    public String getTimeout(){
        return this.timeout;
    }

    private String errorMsgProperty = null;
    public void setErrorMsgProperty(String in){
        errorMsgProperty = in;
    }
    public String getErrorMsgProperty(){
        return this.errorMsgProperty;
    }

    private String resultsProperty = null;
    public void setResultsProperty(String in){
        resultsProperty = in;
    }
    public String getResultsProperty(){
        return this.resultsProperty;
    }


    private String taskId = null;
    public void setTaskId(String in){
        taskId = in;
    }
    public String getTaskId(){
        return this.taskId;
    }

    private String name = null;
    public void setName(String in){
        name = in;
    }
    public String getName(){
        return this.name;
    }

    public void execute() throws BuildException
    {

        try {

            // Both values are parsed before anything else, so missing or non-numeric text fails
            // the task with a BuildException before the database is touched.
            Long tout = new Long(this.timeout);
            Integer pi = new Integer(this.pollInterval);
            // Cleared up front so that reaching the goal leaves the error message empty and a
            // timeout leaves the last status seen in the results property.
            target.getProject().setProperty(this.resultsProperty,""); 
            target.getProject().setProperty(this.errorMsgProperty,"");

            Connection conn = db.open(this.getUrl(),this.getUser(),this.getPassword(),debug);

            String query  = null;
            Statement stmt = conn.createStatement();
            long start =  System.currentTimeMillis();
            long now = start;
            while (true) {
                    
                if (debug)
                    System.out.println("entered build loop");

                if (debug)
                    System.out.println("start is "+start);
                       
                query = "select status, failurereason from task where task_id = "+this.taskId;
                ResultSet rs = stmt.executeQuery(query);
                // If no row matches taskId, nothing is published and the loop keeps polling until
                // the deadline.
                if (rs.next()) 
                {
                    String status = rs.getString("STATUS");
                    target.getProject().setProperty(this.resultsProperty,status);

                    // Both sides are trimmed before comparing. This test runs before the failure
                    // test, so a goalState of failed returns with no error message.
                    if (StringUtil.compareStrings(goalState, status))
                        return;


                    if (StringUtil.compareStrings(status, "failed")) {
                        String failurereason = rs.getString("FAILUREREASON");
                        target.getProject().setProperty(this.errorMsgProperty,"task failed: "+ failurereason);
                        return;
                    }
                }
                rs.close();
                // now is sampled once per pass and drives both the deadline test and the sleep
                // length. With timeout 60 and pollInterval 15, a pass at 50000 ms after start
                // sleeps 10000 ms rather than 15000, and a pass at exactly 60000 sleeps 0 and
                // polls again.
                now = System.currentTimeMillis();

                if (debug)
                    System.out.println("now is "+now);

                if (debug)
                    System.out.println("("+start+"+ ("+tout+ "* 1000) < " + now +")");

                // The deadline is start plus timeout*1000 ms. The test is strictly less-than, so
                // when now equals the deadline one more poll still happens.
                if ((start + (tout.longValue()*1000)) < (now)) {

                    if (debug)
                        System.out.println((start + (tout.longValue()*1000)) +" is less then "+now);

                    if (debug)
                        System.out.println("timeout expired");
                    target.getProject().setProperty(this.errorMsgProperty,"timeout expired");
                    break;
                }

                //resolve fact that pollInterval could be larger then space bewtwen
                // timeout and current time
                Thread.sleep(
                    ((start + (tout.longValue()*1000)) - (now)) < (pi.intValue() * 1000) ?
                        (start + (tout.longValue()*1000)) - now : 
                            pi.intValue() * 1000);
            }
        } catch (Exception e) {
            // Any exception, including an interrupted sleep, becomes a BuildException carrying
            // only its message.
            throw new BuildException(e.getMessage());
        }
    }
}

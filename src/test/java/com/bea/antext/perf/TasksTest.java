/*
 * Integration tests for the project's Ant tasks. run loads a build file from the test resources
 * into a new Project, executes one target, and the tests then read the properties that the
 * target's tasks set. Each call builds its own Project, so properties from one target never carry
 * into the next.
 */
package com.bea.antext.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Test;

public class TasksTest
{
    static Project run(String target)
    {
        Project project = new Project();
        // init has to come before configureProject so that Ant's built-in tasks and types are
        // defined. The file path is resolved against the working directory.
        project.init();
        ProjectHelper.configureProject(project, new File("src/test/resources/cases.xml"));
        project.executeTarget(target);
        return project;
    }

    @Test
    public void pollTaskEndsAtGoalFailureOrTimeout()
    {
        Project project = run("poll");
        assertEquals("complete", project.getProperty("poll.status"));
        // On success the error property is set to an empty string rather than left unset.
        assertEquals("", project.getProperty("poll.error"));

        project = run("poll-failed");
        assertEquals("task failed: controller lost agent host1", project.getProperty("poll.error"));

        project = run("poll-timeout");
        // On timeout the status keeps the last value seen, "running", and the error reports the
        // expiry.
        assertEquals("running", project.getProperty("poll.status"));
        assertEquals("timeout expired", project.getProperty("poll.error"));
    }

    @Test
    public void sqlFetchSetsTypedColumnsPerRow()
    {
        Project project = run("sqlfetch");
        // __ROWS__ holds the row count. Each column is stored as prefix.column.row, with rows
        // counted from 0.
        assertEquals("2", project.getProperty("tasks.__ROWS__"));
        assertEquals("1", project.getProperty("tasks.task_id.0"));
        assertEquals("complete", project.getProperty("tasks.status.0"));
        // Numeric columns come back as decimal text, so a progress of 1 reads "1.0".
        assertEquals("1.0", project.getProperty("tasks.progress.0"));
        assertEquals("2026-11-02", project.getProperty("tasks.started.0"));
        assertEquals("2", project.getProperty("tasks.task_id.1"));
        assertEquals("failed", project.getProperty("tasks.status.1"));
        assertEquals("0.25", project.getProperty("tasks.progress.1"));
        assertEquals("2026-11-03", project.getProperty("tasks.started.1"));
        project = run("sqlfetch-nulls");
        // SQL NULL columns are set to an empty string.
        assertEquals("", project.getProperty("nulls.failurereason.0"));
        assertEquals("", project.getProperty("nulls.started.0"));
        try {
            run("sqlfetch-unknown-type");
            fail("an unknown type with debug on must fail the build");
        } catch (BuildException e) {
            // The exception message names the type that was not recognised.
            assertEquals("never heard of type long", e.getMessage());
        }
    }

    @Test
    public void fetchLRResultsReadsTheRunsResults()
    {
        Project project = run("fetchlrresults");
        assertEquals("3", project.getProperty("lr.errors"));
        assertEquals("2", project.getProperty("lr.failures"));
        assertEquals("0.75", project.getProperty("lr.distribution"));
        assertEquals("4", project.getProperty("lr.xfers"));
        // first login bucket after ramp-up (60 s) slower than 2 s
        assertEquals("120", project.getProperty("lr.msrtTime"));
        // Throughput in [120, 150): mean of 41 and 44, rounded
        assertEquals("43", project.getProperty("lr.throughput"));
        // Run events up to 120 s
        assertEquals("3", project.getProperty("lr.users"));
        // These two properties are set under their own names, without the lr. prefix. The
        // 30-second bucket size is why the throughput window is [120, 150).
        assertEquals("30", project.getProperty("Bucket_Size"));
        assertEquals("run1", project.getProperty("LRA_Fixed_DBName"));
    }
}

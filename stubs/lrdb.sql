-- Stand-in for the Oracle database that the load-test controller and
-- LoadRunner Analysis fill: the tables the tasks read, with a few rows, for
-- H2 in Oracle mode (jdbc:h2:mem:lr;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE).
drop all objects;

-- Oracle's one-argument to_number, which H2 lacks
create alias to_number for 'java.lang.Double.parseDouble';

create table task (task_id number, status varchar2(20), failurereason varchar2(200),
                   progress number, started date);
insert into task values (1, 'complete', null, 1.0, date '2026-11-02');
insert into task values (2, 'failed', 'controller lost agent host1', 0.25, date '2026-11-03');
insert into task values (3, 'running', null, 0.5, null);

create table error_v (task_id number, message varchar2(200));
insert into error_v values (1, 'HTTP 500 on /cart');
insert into error_v values (1, 'HTTP 500 on /cart');
insert into error_v values (1, 'connection reset');
insert into error_v values (2, 'HTTP 404 on /login');

create table failure_v (task_id number, transaction_name varchar2(50));
insert into failure_v values (1, 'checkout');
insert into failure_v values (1, 'login');

create table session_dist_v (task_id number, distribution number);
insert into session_dist_v values (1, 0.75);

create table session_redo_summary (task_id number, redo_events number);
insert into session_redo_summary values (1, 4);

create table rampup_summary (task_id number, transaction_name varchar2(50), end_rampup_secs number);
insert into rampup_summary values (1, 'login', 60);

create table avg_response_time (task_id number, event_name varchar2(50),
                                bucket_start_time number, response_time number);
insert into avg_response_time values (1, 'login', 30, 2.5);
insert into avg_response_time values (1, 'login', 60, 3.0);
insert into avg_response_time values (1, 'login', 90, 1.5);
insert into avg_response_time values (1, 'login', 120, 2.2);
insert into avg_response_time values (1, 'login', 150, 2.8);
insert into avg_response_time values (1, 'checkout', 90, 4.0);

create table task_context (task_id number, tag varchar2(50), value varchar2(200));
insert into task_context values (1, 'Bucket_Size', '30');
insert into task_context values (1, 'LRA_Fixed_DBName', 'run1');

-- LoadRunner Analysis tables of the run named by LRA_Fixed_DBName
create table event_map_run1 (event_id number, event_name varchar2(50));
insert into event_map_run1 values (1, 'Throughput');
insert into event_map_run1 values (2, 'Hits per Second');

create table webevent_meter_run1 (event_id number, end_time number, value number);
insert into webevent_meter_run1 values (1, 100, 20);
insert into webevent_meter_run1 values (1, 120, 41);
insert into webevent_meter_run1 values (1, 130, 44);
insert into webevent_meter_run1 values (1, 150, 90);
insert into webevent_meter_run1 values (2, 125, 999);

create table vuserstatus_run1 (vuser_status_id number, vuser_status_name varchar2(20));
insert into vuserstatus_run1 values (1, 'Pending');
insert into vuserstatus_run1 values (2, 'Run');
insert into vuserstatus_run1 values (3, 'Done');

create table vuserevent_meter_run1 (vuser_id number, vuser_status_id number, end_time number);
insert into vuserevent_meter_run1 values (1, 2, 10);
insert into vuserevent_meter_run1 values (2, 2, 50);
insert into vuserevent_meter_run1 values (3, 2, 110);
insert into vuserevent_meter_run1 values (4, 2, 130);
insert into vuserevent_meter_run1 values (5, 1, 20);
insert into vuserevent_meter_run1 values (1, 3, 115);

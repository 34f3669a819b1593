package com.pribedor.lrcq.core.manager.friend;

import com.pribedor.lrcq.core.entity.TaskMsgInfo;

/**
 * Told when a task-completed push (msg_type 301) arrives.
 */
public interface OnTaskCompleteListener {

    void onTaskComplete(TaskMsgInfo taskMsgInfo);
}

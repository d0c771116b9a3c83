package com.melviren.roleplayinggame.bo;

/**
 * The task the nations map currently sets the player.
 */
public class NationsTask {

	private int taskId;
	private String task;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}
}

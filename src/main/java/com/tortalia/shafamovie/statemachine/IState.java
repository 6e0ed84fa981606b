/*
 * Contract each state implements: enter/exit hooks, message handling and a name.
 */
package com.tortalia.shafamovie.statemachine;

import android.os.Message;

public interface IState {

	public boolean processMessage(Message msg);

	public void enter();

	public void exit();

	public String getStateName();
}

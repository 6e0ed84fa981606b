/*
 * Holds the current IState, runs exit then enter on each switch, and forwards messages to
 * whichever state is current.
 */
package com.tortalia.shafamovie.statemachine;

import android.os.Message;

public class Transformer {

	private final static String TAG = "StateMachine";
	private IState mCurrentState;

	/**
	 * Enters the initial state at once; a null initState throws here.
	 */
	public Transformer(IState initState) {
		mCurrentState = initState;
		mCurrentState.enter();
	}

	public IState transformTo(IState nextState) {
		mCurrentState.exit();
		mCurrentState = nextState;
		mCurrentState.enter();
		return mCurrentState;
	}

	/**
	 * Swaps states without calling exit or enter on either.
	 */
	public IState transformToWithoutProcess(IState nextState) {
		mCurrentState = nextState;
		return mCurrentState;
	}

	public boolean processMessage(Message msg) {
		return mCurrentState.processMessage(msg);
	}

	public String getCurrentStatues(){
		return mCurrentState == null?null:mCurrentState.getStateName();
	}
}

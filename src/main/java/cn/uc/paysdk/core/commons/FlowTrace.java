/*
 * Collects reduce steps and auth/pay steps on two static stacks shared by all callers, then
 * flushes each stack as one trace line through StatLogger and Logger. clearTraces empties both
 * stacks without reporting anything.
 */
package cn.uc.paysdk.core.commons;

import android.text.TextUtils;

import cn.uc.paysdk.core.init.PayParam;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.framework.log.Logger;

import java.util.Stack;

public class FlowTrace {

	private static Stack<String> reduceSteps = new Stack<String>();

	private static Stack<String> authSteps = new Stack<String>();
	
	public static void pushReduceStep(String step){
		PayParam param = PayParamHolder.get(SdkState.gameId);
		// When no pay params are held for the current game id, amt stays null and falls back to
		// "0.0".
		String amt = null;
		if(param != null){
			amt = String.valueOf(param.getDiscountAmount());
		}
		if(TextUtils.isEmpty(amt)){
			amt = "0.0";
		}
		reduceSteps.push("(" + step + ",amt=" + amt + ")");
	}
	
	public static void flushReduceTrace(){
		StringBuilder line = new StringBuilder();
		
		// Popping empties the stack and reverses the order, so the newest step comes first:
		// pushing A then B yields "B<-A<-", with a trailing arrow.
		while(!reduceSteps.empty()){
			line.append(reduceSteps.pop()).append("<-");
		}
		
		StatLogger.report("trace_reduce", line.toString(), "", "", "", "", "");
		Logger.info(FlowTrace.class.getName(), "trace_reduce", line.toString());
	}

	public static void pushAuthStep(String step){
		authSteps.push(step);
	}
	public static void flushAuthTrace(){
		StringBuilder line = new StringBuilder();
		
		while(!authSteps.empty()){
			line.append(authSteps.pop()).append("<-");
		}
		
		StatLogger.report("trace_auth_pay", line.toString(), "", "", "", "", "");
		
		Logger.info(FlowTrace.class.getName(), "authAnpPayTrace", line.toString());
	}
	
	public static void clearTraces(){
		while(!reduceSteps.empty()){
			reduceSteps.pop();
		}
		
		while(!authSteps.empty()){
			authSteps.pop();
		}
	}
}

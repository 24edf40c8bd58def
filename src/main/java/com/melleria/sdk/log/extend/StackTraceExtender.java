/*
 * Builds the stack-trace part of a log entry. extend returns a header line and then up to the
 * configured number of frames. The frames start just past the outermost MLog frame, and each line
 * is indented three spaces more than the one before.
 */
package com.melleria.sdk.log.extend;

import com.melleria.sdk.log.Extender;
import com.melleria.sdk.log.Helper;
import com.melleria.sdk.log.MLog;
import com.melleria.sdk.log.Setting;

import java.util.ArrayList;
import java.util.List;

/**stacktrace 信息扩展
 *
 */
public class StackTraceExtender extends Extender{
	public StackTraceExtender(Setting s) {
		super(s);
		setting=s;
	}

	@Override
	public List<String> extend(Thread currentThread) {
		List<String> logPieces=new ArrayList<String>();
		//先读取设置，看看需要展示多少行的localMethod信息
		if(setting.getLocalMethodCount()<=0) return logPieces;
		int localCount=setting.getLocalMethodCount();
		//取当前线程栈信息
		StackTraceElement[] traceElements=currentThread.getStackTrace();
		String indent="";
		logPieces.add("堆栈信息：");
		//取真正起作用的栈信息，不算log系统内的栈信息
		int offset=this.getStackOffset(traceElements);
		int length=traceElements.length-offset;
		// The end index is the smaller of the array length and offset plus the count. For example,
		// with 20 frames, offset 5 and count 3, end is 8 and frames 5, 6 and 7 are printed.
		int end=offset+length < offset+localCount ? offset+length : offset+localCount;
		for(int i=offset;i<end;i++){
			String className=Helper.getSimpleClassName(traceElements[i].getClassName());
			String methodName=traceElements[i].getMethodName();
			String fileName=traceElements[i].getFileName();
			int lineNumber=traceElements[i].getLineNumber();
			logPieces.add(indent+className+"."+methodName+"("+fileName+":"+lineNumber+")");
			indent += "   ";
		}
		return logPieces;
	}
	
	/**
	 * 根据当前的栈信息算偏移量，跳过MLog及其之前的栈信息，未找到MLog时返回0
	 */
	protected int getStackOffset(StackTraceElement[] trace){
		// The scan runs from the outermost caller toward index 1, so the first match is the
		// outermost MLog frame. The result is the frame just after it. Index 0 is never tested.
		int i=trace.length-1;
		for(;i>0;i--){
			if(trace[i].getClassName().equals(MLog.class.getName())){
				i=i+1;
				break;
			}
		}
		return i;
	}

}

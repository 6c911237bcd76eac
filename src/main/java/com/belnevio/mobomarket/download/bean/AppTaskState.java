/*
 * Holds the state snapshot of an app task; copy duplicates state, step, sizes and progress but
 * leaves the observer null and notifyEnabled at its default true, so a copy never calls the
 * original's observer.
 */
package com.belnevio.mobomarket.download.bean;

import java.io.Serializable;

public class AppTaskState extends TaskState implements Serializable {

    @Override
    public AppTaskState copy(){
    	AppTaskState copy = new AppTaskState();
    	copy.state = this.state;
    	copy.step = this.step;
    	copy.fileSize = this.fileSize;
    	copy.downloadedSize = this.downloadedSize;
    	copy.progress = this.progress;
    	return copy;
    }
	
	@Override
	public String toString() {
		// Prints only the state code; step, sizes and progress are left out.
		return new StringBuilder()
		.append("AppTaskState [")
		.append("state=").append(getState())
		.append("]")
		.toString();
	} 

}

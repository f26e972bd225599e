// Stand-in for Bugly's strategy (see Bugly.java): whether this process uploads reports.
package com.tencent.bugly;

public class BuglyStrategy {
    private boolean uploadProcess = true;

    public BuglyStrategy setUploadProcess(boolean uploadProcess) {
        this.uploadProcess = uploadProcess;
        return this;
    }

    public boolean isUploadProcess() {
        return uploadProcess;
    }
}

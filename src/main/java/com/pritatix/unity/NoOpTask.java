package com.pritatix.unity;

/**
 * Runnable whose run does nothing; it only holds the activity reference.
 */
final class NoOpTask implements Runnable {
    /**
     * 游戏主界面对象
     */
    final AppActivity activity;

    NoOpTask(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

    }
}

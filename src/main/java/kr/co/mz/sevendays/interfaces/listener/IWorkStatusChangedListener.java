/*
 * Reports a unit of work's percent progress and its moves among ready, processing, finished,
 * canceled and failed states.
 */
package kr.co.mz.sevendays.interfaces.listener;

public interface IWorkStatusChangedListener {
    enum WorkStatus {
        READY, PROCESS, FINISHED, CANCELED, FAIL
    }

    void progress(int percent);
    void onWorkChanged(WorkStatus status);
}

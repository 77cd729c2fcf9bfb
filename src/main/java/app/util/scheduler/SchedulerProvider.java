package app.util.scheduler;

import io.reactivex.Scheduler;

/** The RxJava schedulers the presenters run their work and results on. */
public interface SchedulerProvider {
    Scheduler ui();

    Scheduler io();

    Scheduler computation();
}

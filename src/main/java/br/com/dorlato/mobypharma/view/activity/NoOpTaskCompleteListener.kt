package br.com.dorlato.mobypharma.view.activity

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

// Ignores the result of the completed task.
object NoOpTaskCompleteListener : OnCompleteListener<Void?> {
    /**
     * Being an object, one shared instance serves every registration, and failures are dropped
     * along with successes.
     */
    override fun onComplete(task: Task<Void?>) {}
}

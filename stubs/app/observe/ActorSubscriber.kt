// Stand-in for WorkManager's constraint listener in BaseConstraintController.track(): each state goes into the flow.
package app.observe

import androidx.work.impl.constraints.controllers.BaseConstraintController
import kotlinx.coroutines.channels.ProducerScope

class ActorSubscriber(owner: BaseConstraintController, private val scope: ProducerScope<Any?>) : EventSink {
    fun onStateChanged(state: Any?) {
        scope.trySend(state)
    }

    override fun accept(state: Any?) = onStateChanged(state)
}

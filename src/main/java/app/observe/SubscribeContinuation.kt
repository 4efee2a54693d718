package app.observe

import androidx.work.impl.constraints.controllers.BaseConstraintController
import app.lambdas.CapturedAction
import androidx.work.Logger as DebugLogger
import app.tracking.TrackingLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * Corps suspendu de l'abonnement : enregistre un [ActorSubscriber] auprès du suivi d'état de
 * [owner], puis suspend jusqu'à la fermeture du [ProducerScope].
 */
class SubscribeContinuation(
    private val owner: BaseConstraintController,
) : suspend (ProducerScope<Any?>) -> Unit {

    /**
     * The subscriber is built per call, so each resumed scope registers its own entry.
     */
    override suspend fun invoke(scope: ProducerScope<Any?>) {
        val subscriber = ActorSubscriber(owner, scope)
        val tracker = owner.tracker
        synchronized(tracker.lock) {
            // Adding, the first-subscriber check, the state read and the first delivery all run
            // under tracker.lock, so two concurrent subscribes cannot both start tracking.
            if (tracker.listeners.add(subscriber)) {
                // Premier abonné : lit l'état initial et démarre le suivi.
                if (tracker.listeners.size == 1) {
                    tracker.currentState = tracker.readInitialState()
                    DebugLogger.get().debug(
                        TrackingLog.TAG,
                        tracker.javaClass.simpleName + ": initial state = " + tracker.currentState,
                    )
                    tracker.startTracking()
                }
                // Only a newly added subscriber gets the current state; a duplicate add delivers
                // nothing.
                subscriber.onStateChanged(tracker.currentState)
            }
        }
        // Called outside the lock; suspends until the scope closes.
        scope.awaitClose(CapturedAction(owner, 5, subscriber))
    }
}

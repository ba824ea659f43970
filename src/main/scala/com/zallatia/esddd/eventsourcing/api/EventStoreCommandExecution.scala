/*
 * Turns the store's outcome for one transaction into a final command result, and reruns the whole
 * command whenever the store reports a rollback. Calculation and domain failures become
 * CommandDomainError. Deadlocks and thrown errors become InternalExecutionError.
 */
package com.zallatia.esddd.eventsourcing.api

import com.zallatia.esddd.eventsourcing.eventstore._
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

import scala.annotation.tailrec
import scalaz._

/**
 * Runs each command on the event store, again after a rollback up to maximumRollbackRetries more times.
 */
class EventStoreCommandExecution[D <: DomainCoreModel](eventStore: EventStoreInteraction[D], maximumRollbackRetries: Int)
    extends EventCommandExecution[D] {

  override def execute(command: D#Command): FinalCommandToEventsResult[D] = execute(command, maximumRollbackRetries)

  @tailrec
  private def execute(command: D#Command, retriesLeft: Int): FinalCommandToEventsResult[D] = eventStore.runCommand(command) match {
    case result @ \/-(_) => result
    // Each rerun calls runCommand afresh, so the command is recalculated against the store's
    // current state.
    case -\/(EventSourceCommandRollback(_, _)) if retriesLeft > 0 => execute(command, retriesLeft - 1)
    // The count runs 2, 1, 0, so with maximumRollbackRetries 2 a command that rolls back every
    // time runs three times before this error.
    case -\/(EventSourceCommandRollback(_, _)) => -\/(InternalModelError(FinalDomainFailure.maximumNumberOfRollbackRetriesReached))
    case -\/(EventSourceCommandTransactionCalculationError(error)) => -\/(CommandDomainError(error))
    case -\/(EventSourceCommandFailed(error, _, _)) => -\/(CommandDomainError(error))
    case -\/(EventSourceCommandScopeDeadLock(throwable)) => -\/(InternalExecutionError(FinalDomainFailure.internalException, throwable))
    case -\/(EventSourceCommandInternalError(throwable)) => -\/(InternalExecutionError(FinalDomainFailure.internalException, throwable))
  }
}

/*
 * Keeps the event log, the projected state and a version counter per key in memory, and commits
 * commands optimistically. runCommand snapshots the state and versions under the lock, then
 * computes aggregates, scopes and events outside it. It rechecks only those keys' versions under
 * the lock: if they are unchanged the events are projected and appended and the touched counters
 * are bumped. Otherwise it returns a rollback for the caller to retry. readEvents slices the log
 * under the same lock.
 */
package com.zallatia.esddd.eventsourcing.eventstore

import com.zallatia.esddd.eventsourcing.{AggregateReference, ConstraintReference, EventStoreRange}
import com.zallatia.esddd.eventsourcing.logic.{DomainCoreLogic, EventStoreAtomicProjectionPoint, FinalCommandExecutionResult}
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

import scala.util.control.NonFatal
import scalaz._
import Scalaz._

/**
 * The library's own store, kept in memory. A command commits only if the versions of its aggregates
 * and constraint scopes did not change since they were read; otherwise it rolls back.
 */
class InMemoryEventStore[D <: DomainCoreModel](logic: DomainCoreLogic[D]) extends EventStoreInteraction[D] {
  /**
   * These four fields change together, and only inside synchronized, so anything holding the lock
   * sees the log, the point and the counters agree.
   */
  private var events = Vector.empty[D#Event]
  private var point: EventStoreAtomicProjectionPoint[D] = logic.atomicProjectionProjection.zero
  private var aggregateVersions = Map.empty[AggregateReference, Long]
  private var constraintVersions = Map.empty[ConstraintReference, Long]

  private def relations = logic.equalityRelations

  /**
   * Pairs each aggregate and scope with its counter from the given maps, or 0 if it was never
   * written. Scopes whose reference is None are dropped, so they are never compared.
   */
  private def versionsOf(aggregates: Set[D#Aggregate], scopes: Set[D#ConstraintScope],
                         aggregateVersions: Map[AggregateReference, Long], constraintVersions: Map[ConstraintReference, Long]) = {
    (aggregates.map(a => a -> aggregateVersions.getOrElse(relations.buildAggregateReference(a), 0L)).toMap,
      scopes.flatMap(s => relations.buildConstraintReference(s).map(r => s -> constraintVersions.getOrElse(r, 0L))).toMap)
  }

  override def runCommand(command: D#Command): EventSourceCommandFailure \/ FinalCommandExecutionResult[D] = try {
    // The state and both maps are read in one locked step, so the versions belong to exactly the
    // state the logic sees.
    val (state, readAggregates, readConstraints) = synchronized((point.state, aggregateVersions, constraintVersions))
    (for {
      aggregates <- logic.calculateAggregates(command, state)
      scopes <- logic.calculateConstraints(command, state)
    } yield (aggregates, scopes))
      .leftMap[EventSourceCommandFailure](f => EventSourceCommandTransactionCalculationError(f.error)).flatMap {
      case (aggregates, scopes) =>
        val read = versionsOf(aggregates, scopes, readAggregates, readConstraints)
        logic.calculateCommandToEvents(command)(state)
          .leftMap[EventSourceCommandFailure](f => EventSourceCommandFailed[D](f.error, read._1, read._2)).flatMap { result =>
          synchronized {
            // Example: a Deposit reads version 1 of its account, and another command commits on
            // that account meanwhile. The counter is now 2, the maps differ, and this command
            // rolls back without writing.
            if (versionsOf(aggregates, scopes, aggregateVersions, constraintVersions) != read) EventSourceCommandRollback[D](read._1, read._2).left
            else {
              point = (point /: result.events)(_ projectEvent _)
              events ++= result.events
              aggregateVersions ++= aggregates.map(relations.buildAggregateReference).map(r => r -> (aggregateVersions.getOrElse(r, 0L) + 1))
              constraintVersions ++= scopes.flatMap(relations.buildConstraintReference(_)).map(r => r -> (constraintVersions.getOrElse(r, 0L) + 1))
              FinalCommandExecutionResult[D](result.rootAggregate, point.state, result.events).right
            }
          }
        }
    }
  } catch {
    // An exception thrown from the logic or the projection comes back as an internal error instead
    // of escaping.
    case NonFatal(throwable) => EventSourceCommandInternalError(throwable).left
  }

  override def readEvents(range: EventStoreRange): Seq[D#Event] = synchronized {
    // An open end runs to the end of the log, and both bounds are clamped to its size. For
    // example, from 5 on a 3-event log gives slice(3, 3), which is empty.
    val to = range.to.fold(events.size.toLong)(_.storeVersion min events.size)
    events.slice((range.from.storeVersion min to).toInt, to.toInt)
  }
}

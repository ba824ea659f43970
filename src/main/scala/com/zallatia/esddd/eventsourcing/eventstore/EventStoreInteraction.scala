package com.zallatia.esddd.eventsourcing.eventstore

import com.zallatia.esddd.eventsourcing.EventStoreRange
import com.zallatia.esddd.eventsourcing.logic.FinalCommandExecutionResult
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

import scalaz.\/

trait EventStoreInteraction[D <: DomainCoreModel] {
  /**
   * Runs one command in one transaction of the store.
   */
  def runCommand(command: D#Command): EventSourceCommandFailure \/ FinalCommandExecutionResult[D]

  /**
   * Stored events of the range in stored order: from EventStoreVersion.zero, from included, to excluded.
   */
  def readEvents(range: EventStoreRange): Seq[D#Event]
}

package com.zallatia.esddd.eventsourcing.api

import com.zallatia.esddd.eventsourcing.eventstore.EventStoreInteraction
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

/**
 * Pairs command execution with the event store for one domain model D.
 */
trait DomainInstance[D <: DomainCoreModel] {
  def commandExecution: EventCommandExecution[D]

  def eventStore: EventStoreInteraction[D]
}

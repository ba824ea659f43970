/*
 * Bundles an event store with a command executor that runs against it, and gives an in-memory
 * variant that builds both from the domain logic.
 */
package com.zallatia.esddd.eventsourcing.api

import com.zallatia.esddd.eventsourcing.eventstore.EventStoreInteraction
import com.zallatia.esddd.eventsourcing.eventstore.InMemoryEventStore
import com.zallatia.esddd.eventsourcing.logic.DomainCoreLogic
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

trait DomainInstance[D <: DomainCoreModel] {
  def commandExecution: EventCommandExecution[D]

  def eventStore: EventStoreInteraction[D]
}

/**
 * How a caller starts the library: an InMemoryEventStore over logic, and command execution over that store.
 */
class InMemoryDomainInstance[D <: DomainCoreModel](logic: DomainCoreLogic[D], maximumRollbackRetries: Int) extends DomainInstance[D] {
  /**
   * This must stay above commandExecution: vals initialise in declaration order and the executor
   * receives the store when it is built, so swapping them would hand it null.
   */
  override val eventStore: EventStoreInteraction[D] = new InMemoryEventStore[D](logic)

  override val commandExecution: EventCommandExecution[D] = new EventStoreCommandExecution[D](eventStore, maximumRollbackRetries)
}

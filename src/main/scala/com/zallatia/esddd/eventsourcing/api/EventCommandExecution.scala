/*
 * Declares the one entry point that turns a domain command into a final result.
 */
package com.zallatia.esddd.eventsourcing.api

import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

trait EventCommandExecution[D <: DomainCoreModel] {

  def execute(command: D#Command): FinalCommandToEventsResult[D]
}

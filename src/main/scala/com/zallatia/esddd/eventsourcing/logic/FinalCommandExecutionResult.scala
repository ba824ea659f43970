/*
 * Holds a command's final outcome: the root aggregate, the resulting state and the events it
 * emitted.
 */
package com.zallatia.esddd.eventsourcing.logic

import com.zallatia.esddd.eventsourcing.model.DomainCoreModel

import scalaz._
import Scalaz._

case class FinalCommandExecutionResult[D <: DomainCoreModel](rootAggregate: D#Aggregate, state: D#State, events:Seq[D#Event])

/*
 * Pairs the events a command produced with the root aggregate it acted on.
 */
package com.zallatia.esddd.eventsourcing.logic

import scalaz._
import Scalaz._

case class CommandExecutionResult[E, A](events: List[E], rootAggregate: A)

/*
 * Checks event projections with a toy model whose events and state are strings, so folding is
 * plain concatenation and the order shows in the result.
 */
package com.zallatia.esddd.eventsourcing

import com.zallatia.esddd.eventsourcing.logic.{EventGroupProjection, StateAtomicProjectionPoint}
import com.zallatia.esddd.eventsourcing.model.DomainCoreModel
import com.zallatia.esddd.eventsourcing.projections.EventsProjection
import org.junit.Assert.assertEquals
import org.junit.Test

class ProjectionTest {
  trait Letters extends DomainCoreModel {
    type Event = String
    type State = String
  }

  /**
   * Appending each event makes any reordering or dropped event visible: "x" with a and b gives
   * "xab".
   */
  object concatenation extends EventsProjection[Letters, String] with EventGroupProjection[Letters, String] {
    def zero(): String = ""

    def projectSingleEvent(state: String, event: String): String = state + event
  }

  @Test
  def projectEventsFoldsInOrderFromTheGivenState(): Unit = {
    assertEquals("xab", concatenation.projectEvents("x", List("a", "b")))
    assertEquals("x", concatenation.projectEvents("x", Nil))
  }

  @Test
  def projectEventLeavesThePointAndZeroStartsAgain(): Unit = {
    val first = new StateAtomicProjectionPoint[Letters, String](concatenation).projectEvent("a")
    val second = first.projectEvent("b")
    assertEquals("a", first.state)
    assertEquals("ab", second.state)
    // projectEvent returns a new point, so first still holds "a", while zero goes back to the
    // projection's empty string.
    assertEquals("", second.zero.state)
  }
}

/*
 * Runs a short account scenario against the in-memory instance, prints each command's result, then
 * folds all stored events into the deposit total.
 */
package com.zallatia.esddd.example

import com.zallatia.esddd.eventsourcing.{EventStoreRange, EventStoreVersion}
import com.zallatia.esddd.eventsourcing.api.InMemoryDomainInstance

/**
 * Opens an account, deposits and withdraws (once more than the balance), then totals the deposits.
 */
object AccountExample {
  def main(args: Array[String]): Unit = {
    val instance = new InMemoryDomainInstance[Accounts](new AccountLogic, maximumRollbackRetries = 3)
    // The 500 withdrawal exceeds the balance of 70, fails and stores nothing, so the deposits
    // total 120.
    List(Open("alice"), Deposit("alice", 100), Withdraw("alice", 30), Withdraw("alice", 500), Deposit("alice", 20))
      .foreach(command => println(s"$command -> ${instance.commandExecution.execute(command)}"))
    val events = instance.eventStore.readEvents(EventStoreRange(EventStoreVersion.zero))
    println(s"Total deposited: ${TotalDeposited.projectEvents(TotalDeposited.zero(), events)}")
  }
}

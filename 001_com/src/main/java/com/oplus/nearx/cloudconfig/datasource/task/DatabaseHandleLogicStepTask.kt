/*
 * Declares a public StepTask subclass that adds no members of its own.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.rensalia.core.base.StepTask

public class DatabaseHandleLogicStepTask : StepTask()

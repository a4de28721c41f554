/*
 * Extends StepTask with nothing added, so it behaves exactly as StepTask.
 */
package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.rensalia.core.base.StepTask

public class PluginFileHandlerLogicStepTask : StepTask()

// Stand-in for the AI unit SDK's com.oplus.rensalia.core.base.StepTask: one step of a staged task.
package com.oplus.rensalia.core.base;

public abstract class StepTask {
}

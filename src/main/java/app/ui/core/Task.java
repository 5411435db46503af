package app.ui.core;

/**
 * Abstract task class.
 *
 */
public abstract class Task
{

    /**
     * Call the task.
     *
     * @param pParams the task parameters
     * @return the call result
     */
    public abstract Object run(Object[] pParams);
}

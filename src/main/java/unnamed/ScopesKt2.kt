package unnamed

/**
 * Each call builds a new scope from JobIntegration plus the shared dispatcher.
 */
fun createSupervisedScope(): CoroutineMarker = 
    ContextScope(JobIntegration() + DispatcherHolder.dispatcher)

/*
 * Listener told when a task is enqueued and when it completes.
 */
package unnamed;

import java.util.EventListener;

public interface TaskListener extends EventListener {
   void onCompleted(TaskEvent event);

   void onEnqueued(TaskEvent event);
}

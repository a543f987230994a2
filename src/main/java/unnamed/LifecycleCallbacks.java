/*
 * Contract for objects told about start, stop and destroy events.
 */
package unnamed;

public interface LifecycleCallbacks {
   void onDestroy();

   void onStart();

   void onStop();
}

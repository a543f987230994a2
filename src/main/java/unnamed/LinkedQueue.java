/*
 * FIFO of linked QueueNode items, where a consumer can block for a limited time waiting for work.
 * Every method synchronizes on the queue itself, and enqueue wakes threads waiting in poll.
 */
package unnamed;

public final class LinkedQueue {
    public QueueNode head;
    public QueueNode tail;

    public synchronized void enqueue(QueueNode node) {
      if (node == null) {
         throw new NullPointerException("null cannot be enqueued");
      }

      QueueNode last = this.tail;
      if (last != null) {
         last.next = node;
         this.tail = node;
      } else {
         // Head and tail are null together, so a head without a tail means the links are
         // inconsistent.
         if (this.head != null) {
            throw new IllegalStateException("Head present, but no tail");
         }

         this.tail = node;
         this.head = node;
      }

      this.notifyAll();
   }

   public synchronized QueueNode dequeue() {
      QueueNode first = this.head;
      if (first != null) {
         this.head = first.next;
         if (this.head == null) {
            this.tail = null;
         }
      }

      return first;
   }

   public synchronized QueueNode poll(int timeoutMillis) throws InterruptedException {
      if (this.head == null) {
         // Waits at most once, so poll can still return null after a timeout or an early wakeup. A
         // timeout of 0 waits until notified.
         this.wait((long)timeoutMillis);
      }

      return this.dequeue();
   }
}

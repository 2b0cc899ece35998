/*
 * Fixed-size ring of doubles that keeps the most recent values. Once the ring is full, write
 * overwrites the oldest value, and read returns a new array ordered from oldest to newest. Both
 * methods are synchronized on the instance, so a writer thread and a reader thread contend for the
 * same lock.
 */
package com.example.administrator.temperature.Ble;

public class loop_buffer {
    public double[] buffer;
    public boolean buffer_status = true;
    /**
     * length is the capacity and number is the count stored, from 0 to length. putptr is the next
     * slot to write, and getptr is the oldest value.
     */
    public int length = 0;
    public int number = 0;
    public int putptr = 0;
    public int getptr = 0;


    public loop_buffer(int buffer_length) {
        buffer_status = true;
        buffer = new double[buffer_length];
        length = buffer_length;
        number = 0;
        putptr = 0;
        getptr = 0;

    }

    public synchronized void write(double data) {
        // Marks a write in progress; both methods hold the buffer's lock, so read() never sees it
        // false and never copies a half-updated ring.
        buffer_status = false;
        if (number < length) {
            buffer[putptr++] = data;
            putptr = putptr < length ? putptr : 0;
            number++;
        } else {
            getptr++;
            getptr = getptr >= length ? 0 : getptr;
            buffer[putptr++] = data;
            putptr = putptr < length ? putptr : 0;
        }
        buffer_status = true;
    }

    public synchronized double[] read() {

        double[] recv_buffer;
        if (buffer_status) {
            // An empty ring yields a zero-length array.
            recv_buffer = new double[number];
            int ptr = getptr;
            for (int index = 0; index < number; index++) {
                recv_buffer[index] = buffer[ptr++];
                ptr = ptr >= length ? 0 : ptr;
            }
        } else {
            // wait until write() has finished
            do {

            } while (buffer_status == false);
            recv_buffer = new double[number];
            int ptr = getptr;
            for (int index = 0; index < number; index++) {
                recv_buffer[index] = buffer[ptr++];
                ptr = ptr >= length ? 0 : ptr;
            }
        }
        return recv_buffer;
    }

}

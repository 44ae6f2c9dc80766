/*
 * Coordinates a full request and a thumbnail request under one shared lock, presenting the pair to
 * an optional parent coordinator as one request. Each side keeps an int state: begin sets 1, pause
 * 2, construction and clear 3, success 4, failure 5. Only the full request's outcomes reach the
 * parent, and isComplete, isRunning and isCleared read only fullState. Both request fields must be
 * assigned before begin, pause or clear, because those methods call them without null checks.
 */
package app.coordination;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestCoordinator;

public class PairedRequestCoordinator implements RequestCoordinator, Request {
    public final RequestCoordinator parentCoordinator;
    public volatile Request fullRequest;
    public volatile Request thumbRequest;
    public final Object requestLock;
    /**
     * True only inside begin(); clear() resets it, which is how a clear during the thumbnail's
     * begin stops the full request from starting.
     */
    public boolean isBeginning;
    public int fullState = 3;
    public int thumbState = 3;

    public PairedRequestCoordinator(Object requestLock, RequestCoordinator parent) {
        this.requestLock = requestLock;
        parentCoordinator = parent;
    }
    @Override
    public void onRequestSuccess(Request requester) {
        synchronized(this.requestLock) {
            // Any requester other than thumbRequest is treated as the full request here; a
            // thumbnail success updates only thumbState and is not reported to the parent.
            if(requester.equals(this.thumbRequest)) {
                this.thumbState = 4;
            } else {
                this.fullState = 4;
                if(this.parentCoordinator != null) {
                    this.parentCoordinator.onRequestSuccess(this);
                }
                // After the full request succeeds, a thumbnail that RequestState.isFinished does
                // not report as finished is cleared, and the parent has already been notified by
                // then.
                if(!RequestState.isFinished(this.thumbState)) {
                    this.thumbRequest.clear();
                }
            }

        }
    }

    @Override
    public boolean isAnyResourceSet() {
        synchronized(this.requestLock) {
            return this.thumbRequest.isAnyResourceSet() || this.fullRequest.isAnyResourceSet();
        }
    }

    @Override
    public boolean canSetImage(Request requester) {
        synchronized(this.requestLock) {
            boolean parentCanSetImage = this.parentCoordinator == null || this.parentCoordinator.canSetImage(this);
            // The full request may always set an image. The thumbnail may set one only until the
            // full request reaches state 4, which isComplete reports.
            return parentCanSetImage && (requester.equals(this.fullRequest) || this.fullState != 4);
        }
    }

    @Override
    public boolean canNotifyCleared(Request requester) {
        synchronized(this.requestLock) {
            boolean parentCanSet = this.parentCoordinator == null || this.parentCoordinator.canNotifyCleared(this);
            // Nothing may notify while either request is in state 2, the value pause() assigns.
            // Otherwise the full request may always notify. The thumbnail may notify only until
            // the full request reaches state 4, which isComplete reports.
            return parentCanSet && this.fullState != 2 && this.thumbState != 2 && (requester.equals(this.fullRequest) || this.fullState != 4);
        }
    }

    @Override
    public void onRequestFailed(Request requester) {
        synchronized(this.requestLock) {
            // The test here is against fullRequest, the reverse of onRequestSuccess: any other
            // requester counts as the thumbnail, and only a full failure reaches the parent.
            if(!requester.equals(this.fullRequest)) {
                this.thumbState = 5;
            } else {
                this.fullState = 5;
                if(this.parentCoordinator != null) {
                    this.parentCoordinator.onRequestFailed(this);
                }
            }

        }
    }

    @Override
    public boolean canNotifyStatusChanged(Request requester) {
        synchronized(this.requestLock) {
            boolean parentCanSetImage = this.parentCoordinator == null || this.parentCoordinator.canNotifyStatusChanged(this);
            // Only the full request may report status changes, and not while pause() has set it to
            // 2.
            return parentCanSetImage && requester.equals(this.fullRequest) && this.fullState != 2;
        }
    }

    @Override
    public void pause() {
        synchronized(this.requestLock) {
            // Requests that RequestState.isFinished reports as finished keep their state and are
            // not paused.
            if(!RequestState.isFinished(this.thumbState)) {
                this.thumbState = 2;
                this.thumbRequest.pause();
            }

            if(!RequestState.isFinished(this.fullState)) {
                this.fullState = 2;
                this.fullRequest.pause();
            }

        }
    }

    @Override
    public void clear() {
        synchronized(this.requestLock) {
            // States are reset before the requests are cleared, so any callback they make while
            // clearing sees both sides at 3.
            this.isBeginning = false;
            this.fullState = 3;
            this.thumbState = 3;
            this.thumbRequest.clear();
            this.fullRequest.clear();
        }
    }

    @Override
    public boolean isCleared() {
        synchronized(this.requestLock) {
            return this.fullState == 3;
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        synchronized(this.requestLock) {
            return this.parentCoordinator != null?this.parentCoordinator.getRoot():this;
        }
    }

    @Override
    public boolean isEquivalentTo(Request o) {
        // Runs without the lock. The requests are compared pairwise; a null request here matches
        // only a null one on the other side, while a non-null one is asked about the other's
        // request even if that is null.
        if(!(o instanceof PairedRequestCoordinator)) {
            return false;
        } else {
            PairedRequestCoordinator other = (PairedRequestCoordinator) o;
            return (this.fullRequest == null?other.fullRequest == null:this.fullRequest.isEquivalentTo(other.fullRequest)) && (this.thumbRequest == null?other.thumbRequest == null:this.thumbRequest.isEquivalentTo(other.thumbRequest));
        }
    }

    @Override
    public void begin() {
        synchronized(this.requestLock) {
            this.isBeginning = true;

            try {
                // The thumbnail is skipped once the full request has reached 4, and is not begun
                // again while already at 1.
                if(this.fullState != 4 && this.thumbState != 1) {
                    this.thumbState = 1;
                    this.thumbRequest.begin();
                }

                // The monitor is reentrant, so if thumbRequest.begin() calls clear() on this same
                // thread, isBeginning is false here and the full request is not started.
                if(this.isBeginning && this.fullState != 1) {
                    this.fullState = 1;
                    this.fullRequest.begin();
                }
            } finally {
                this.isBeginning = false;
            }

        }
    }

    @Override
    public boolean isComplete() {
        synchronized(this.requestLock) {
            return this.fullState == 4;
        }
    }

    @Override
    public boolean isRunning() {
        synchronized(this.requestLock) {
            return this.fullState == 1;
        }
    }
}

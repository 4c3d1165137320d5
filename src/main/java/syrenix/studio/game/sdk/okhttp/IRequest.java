package syrenix.studio.game.sdk.okhttp;

/**
 * A request that has been sent, handed to IHttpManager.Callback.onRequest.
 */
public interface IRequest {
}

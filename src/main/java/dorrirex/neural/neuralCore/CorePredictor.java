package dorrirex.neural.neuralCore;

/**
 * Type of oculusMove.move.AbstractPredictor's predictor field; nothing calls a member of it.
 */
public interface CorePredictor {

}

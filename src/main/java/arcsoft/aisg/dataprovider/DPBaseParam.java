package arcsoft.aisg.dataprovider;

/**
 * Common type of the parameter objects a parsed style yields; each one names the slot it fills.
 */
public interface DPBaseParam {

    DataStyleParser.DPParamType getObjParamType();

}

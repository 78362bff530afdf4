/*
 * Copies a fixed set of properties onto each visited node, overwriting entries with the same name.
 * The map is held by reference, so later changes to it reach nodes visited afterwards.
 */
package com.zennoza.ftl.graph;

import java.util.Map;

public class SetPropertiesVisitor
    implements Visitor
{
    protected Map mProperties;
        
    SetPropertiesVisitor(Map aSetOfProperties)
    {
        mProperties = aSetOfProperties;
    }
    
    public void setProperties(Map aSetOfProperties)
    {
        mProperties = aSetOfProperties;
    }
    
    @Override
    public void traversalIsStarting(Graph aGraph) 
    {}
    
    @Override
    public void traversalIsFinished(Graph aGraph)
    {}
    
    @Override
    public void visit(Node aNode)
    {
        aNode.getProperties().putAll(mProperties);
    }
}

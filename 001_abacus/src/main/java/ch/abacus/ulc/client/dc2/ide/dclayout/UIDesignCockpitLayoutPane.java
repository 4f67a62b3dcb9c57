package ch.abacus.ulc.client.dc2.ide.dclayout;

import com.ulcjava.base.client.UIContainer;

/*
* This class manages only the designcockpit panels and splitters
* Every other object is outside of its responsibility
*/
public class UIDesignCockpitLayoutPane extends UIContainer {
	
	
	@Override
        protected Object createBasicObject(Object[] arguments) {
                // Every basic pane gets its own DesignCockpitLayout, which places the regions and
                // splitters added to it.
                return new BasicDesignCockpitLayoutPane();
        }
	
	public BasicDesignCockpitLayoutPane getBasicDesignCockpitLayoutPane(){
		// The cast holds because createBasicObject always creates this type.
		return (BasicDesignCockpitLayoutPane)getBasicObject();
	}
	
	
	public class BasicDesignCockpitLayoutPane extends UIContainer.BasicPanel{
		
		public BasicDesignCockpitLayoutPane(){
			super(UIDesignCockpitLayoutPane.this);
			
			setLayout(new DesignCockpitLayout(UIDesignCockpitLayoutPane.this));
		}
	}

}

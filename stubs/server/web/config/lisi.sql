-- lisi's flat: one floor, one room, one device
INSERT INTO boxfloor (floorid, productid, floorname, creatDate, userId, enable) VALUES (11, 'GH2015A0002', '二楼', '2015-07-01', 'lisi', 1);
INSERT INTO location (locationId, productId, locationName, type, Ishandy, orders, userID, floorId) VALUES (11, 'GH2015A0002', '书房', 1, 0, 1, 'lisi', 11);
INSERT INTO command (cmdId, userId, productId, locationId, nameKey, name, command, type, nodeFlag, nodeName) VALUES (11, 'lisi', 'GH2015A0002', 11, '打开', '台灯', 'FA1301010100FFAF', 1, '2', 'node-11');

-- Триггеры книги (ru.selvotro.grossbuch.client.database.triggers), по оператору в строке.
-- QUEUE 0: триггер выполняется в потоке оператора.
CREATE TRIGGER TR_OPERATIONS_INS AFTER INSERT ON TB_OPERATIONS FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.OperationsTrigger"
CREATE TRIGGER TR_OPERATIONS_DEL AFTER DELETE ON TB_OPERATIONS FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.OperationsTrigger"
CREATE TRIGGER TR_EXCHRATE_INS AFTER INSERT ON TB_OPERATIONS_EXCHRATE FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.ExchRateTrigger"
CREATE TRIGGER TR_ACCOUNTS_INS AFTER INSERT ON TB_ACCOUNTS FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.AccountsTrigger"
CREATE TRIGGER TR_ACCOUNTS_DEL AFTER DELETE ON TB_ACCOUNTS FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.AccountsTrigger"
CREATE TRIGGER TR_CATEGORIES_INS AFTER INSERT ON TB_CATEGORIES FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.CategoriesTrigger"
CREATE TRIGGER TR_CATEGORIES_DEL AFTER DELETE ON TB_CATEGORIES FOR EACH ROW QUEUE 0 CALL "ru.selvotro.grossbuch.client.database.triggers.CategoriesTrigger"
